/*
 * The load-more outcomes posted on BaseLoadMoreViewModel.loadMoreStatus.
 */
package com.dalsatec.patient.base

enum class LoadMoreStatus { LOADING, FINISHED, ERROR, NO_MORE }
