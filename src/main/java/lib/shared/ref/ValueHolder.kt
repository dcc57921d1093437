package lib.shared.ref

/** Holds one value handed between tasks. */
class ValueHolder(var element: Any?)
