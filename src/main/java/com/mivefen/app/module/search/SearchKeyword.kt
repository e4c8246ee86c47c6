/*
 * Pairs a search category with the trimmed text being searched for.
 */
package com.mivefen.app.module.search

data class SearchKeyword(var type: TYPE, val content: String)
