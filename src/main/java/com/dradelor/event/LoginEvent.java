/*
 * Has no fields or methods, so an instance carries nothing but its type.
 */
package com.dradelor.event;

public class LoginEvent {

}
