package com.elvavia.taxi.model

/**
 * Server error passed to BaseListener.errorServerResponse. Nothing reads a field of it; error codes
 * are read through ErrorBody.
 */
class ErrorServer
