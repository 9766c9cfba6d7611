package com.dalveren.react.interfaces;

/**
 * Marker of a generated registration class.
 */
public interface IReactRouterSign {
}
