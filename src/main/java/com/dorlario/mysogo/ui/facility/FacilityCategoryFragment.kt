/*
 * Declares an empty class with no members, constructor or supertype.
 */
package com.dorlario.mysogo.ui.facility

class FacilityCategoryFragment
