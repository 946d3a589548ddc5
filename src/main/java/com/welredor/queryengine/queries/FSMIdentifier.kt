package com.welredor.queryengine.queries

/*
  Finite state machine data, held as plain primitive arrays.
*/
class FSMIdentifier(
    val sources: Array<CharArray>,
    val targets: Array<IntArray>,
    val suffixLinks: IntArray,
    val terminal: BooleanArray,
)
