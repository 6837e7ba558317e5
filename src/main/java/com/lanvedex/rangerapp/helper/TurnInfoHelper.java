/*
 * Concrete turn-info helper that inherits all behaviour from TurnInfoHelperBase.
 */
package com.lanvedex.rangerapp.helper;

public class TurnInfoHelper extends TurnInfoHelperBase {}
