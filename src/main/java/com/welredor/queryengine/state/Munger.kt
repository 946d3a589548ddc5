/*
 * Declares merging, joining and delta-taking of two CRDTState values; getDefault returns
 * MungerImpl.
 */
package com.welredor.queryengine.state

internal interface Munger {

  fun mergeStates(left: CRDTState, right: CRDTState): CRDTState

  fun joinStates(left: CRDTState, right: CRDTState): CRDTState

  fun deltaStates(left: CRDTState, right: CRDTState): CRDTState

  companion object {

    fun getDefault(): Munger {
      return MungerImpl
    }
  }
}
