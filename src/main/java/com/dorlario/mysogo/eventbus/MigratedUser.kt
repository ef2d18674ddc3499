/*
 * Holds one Boolean, migratedUser, passed as a single event payload.
 */
package com.dorlario.mysogo.eventbus

class MigratedUser(val migratedUser: Boolean)
