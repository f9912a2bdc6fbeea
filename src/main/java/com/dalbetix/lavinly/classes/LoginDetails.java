/*
 * Declares an empty class with no fields, methods or stored state.
 */
package com.dalbetix.lavinly.classes;

public class LoginDetails {
}
