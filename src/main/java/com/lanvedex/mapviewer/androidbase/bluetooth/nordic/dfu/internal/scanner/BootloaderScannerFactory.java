/*
 * Supplies the bootloader scanner, always as a new BootloaderScannerLollipop instance.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.nordic.dfu.internal.scanner;

public class BootloaderScannerFactory {

	public static BootloaderScanner getScanner() {
		return new BootloaderScannerLollipop();
	}
}
