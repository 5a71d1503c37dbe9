/*
 * Declares an empty final class with no fields, methods or initializers.
 */
package com.jalralin.collagemaker;

public final class R$plurals {
}
