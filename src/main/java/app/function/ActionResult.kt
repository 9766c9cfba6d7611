package app.function

/** What a ResultSupplier gives back once it has run (the ToB module only runs it). */
class ActionResult
