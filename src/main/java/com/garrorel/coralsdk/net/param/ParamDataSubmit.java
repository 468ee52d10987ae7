/*
 * Declares an empty class with no fields or methods.
 */
package com.garrorel.coralsdk.net.param;

public class ParamDataSubmit {
}
