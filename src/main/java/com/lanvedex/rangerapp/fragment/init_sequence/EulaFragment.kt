/*
 * Uses the EULA screen exactly as its base class defines it.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

class EulaFragment : EulaFragmentBase()
