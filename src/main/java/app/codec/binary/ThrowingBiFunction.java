/*
 * Declares a two-argument function whose apply may throw any checked exception.
 */
package app.codec.binary;

@FunctionalInterface
public abstract interface ThrowingBiFunction
{
  public abstract Object apply(Object paramObject1, Object paramObject2)
    throws Exception;
}
