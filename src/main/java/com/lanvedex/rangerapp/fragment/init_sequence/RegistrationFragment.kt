/*
 * Concrete fragment that adds nothing to RegistrationFragmentBase's behavior.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

class RegistrationFragment : RegistrationFragmentBase()
