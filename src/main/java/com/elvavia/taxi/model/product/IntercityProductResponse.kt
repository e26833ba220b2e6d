/*
 * Gson wrapper whose "data" field holds a single product, or null when absent.
 */
package com.elvavia.taxi.model.product

import com.google.gson.annotations.SerializedName

class IntercityProductResponse(
	@SerializedName("data")
	val data: Product?
)
