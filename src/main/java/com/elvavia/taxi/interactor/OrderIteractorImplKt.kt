/*
 * Declares a log tag string that is private to this file.
 */
package com.elvavia.taxi.interactor

private const val TAG = "OrderIteractorImpl"
