package app.module3

/** Base of the SDK's public facades: api() finds the module the facade's calls go to. */
abstract class ModuleApiProvider<T> {
    abstract fun api(): T
}
