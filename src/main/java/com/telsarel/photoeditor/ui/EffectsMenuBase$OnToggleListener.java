/*
 * Interface with no methods, so implementing it adds no obligations.
 */
package com.telsarel.photoeditor.ui;

public interface EffectsMenuBase$OnToggleListener
{
}
