package effects

/** The same disposal under the name some callers use. */
typealias DisposeAction = app.effect.DisposableEffectFactory
