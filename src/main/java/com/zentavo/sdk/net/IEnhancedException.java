/*
 * Exposes an exception's cause, code, origin class and method, and a removable data object.
 */
package com.zentavo.sdk.net;

public abstract interface IEnhancedException
{
  public abstract Exception getCausalException();

  public abstract String getCode();

  public abstract String getOriginClass();

  public abstract String getOriginMethod();

  public abstract Object getDataObject();

  public abstract void removeDataObject();
}
