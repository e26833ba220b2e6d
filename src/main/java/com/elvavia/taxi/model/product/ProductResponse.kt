/*
 * Gson wrapper for a product list under "data", which reads as an empty list when absent.
 */
package com.elvavia.taxi.model.product

import com.google.gson.annotations.SerializedName

class ProductResponse(
	@SerializedName("data")
	private val data: List<Product>?
) {
	fun getData(): List<Product> {
		return data ?: emptyList()
	}
}
