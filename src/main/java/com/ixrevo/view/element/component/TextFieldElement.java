/*
 * A plain text input that keeps the base control and sets type 1.
 */
package com.ixrevo.view.element.component;

import com.ixrevo.view.element.ElementComponent;

/**
 * Type 1: a text input.
 */
public class TextFieldElement extends ElementComponent
{
	public TextFieldElement()
	{
		type = 1;
	}
}
