/*
 * Login step of the init sequence; everything comes from LoginFragmentBase, with no overrides.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

class LoginFragment : LoginFragmentBase()
{

}
