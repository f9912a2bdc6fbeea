/*
 * Declares no fields yet serves as the login call's response type.
 */
package com.dalbetix.lavinly.webservices.respdtos;

public class LoginRespDto {
}
