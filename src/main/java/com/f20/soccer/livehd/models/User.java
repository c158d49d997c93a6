/*
 * A model with no fields or methods, so nothing can be read from an instance.
 */
package com.f20.soccer.livehd.models;

public class User {
}
