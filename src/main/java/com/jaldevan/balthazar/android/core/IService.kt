/*
 * Declares an empty marker interface; implementing it adds no members.
 */
package com.jaldevan.balthazar.android.core

interface IService
