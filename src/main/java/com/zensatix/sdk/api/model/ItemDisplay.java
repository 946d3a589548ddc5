/*
 * Abstract contract: subclasses must report whether they are enabled and supply their own
 * toString.
 */
package com.zensatix.sdk.api.model;

abstract public class ItemDisplay
{
    abstract public boolean isEnabled();

    @Override
    abstract public String toString();

}
