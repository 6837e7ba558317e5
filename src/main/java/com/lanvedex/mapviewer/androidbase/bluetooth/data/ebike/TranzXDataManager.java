/*
 * Runs a Bluetooth LE e-bike link by overriding hooks of DataManagerBase. It names the GATT
 * services and characteristics, then runs a stepwise init sequence: first obtain a bike
 * identifier, then read and subscribe to the e-bike data. After that, a periodic loop pushes
 * navigation turns and computer data to the bike and polls its update characteristic. Every value
 * read or notified passes through processData, which rebuilds the identifier from 20-byte chunks,
 * disconnects on invalid info or battery-info packets, turns light and assist changes into data
 * events and forwards packets to the shared GTMapViewer instance. An identifier cached for the
 * same device address lets the init sequence skip the identifier step.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.CharacteristicItem;
import com.lanvedex.mapviewer.androidbase.bluetooth.data.DataManagerBase;
import com.lanvedex.mapviewer.androidbase.bluetooth.helper.BLELogger;
import com.lanvedex.mapviewer.androidbase.bluetooth.model.commands.DataEvent;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.ble.data.Data;

/**
 * State is per instance except mSerialNumber, which is static. The init loop and the periodic loop
 * share mLastSentTimeChars for their timing.
 */
@SuppressWarnings( "unused" )
public class TranzXDataManager extends DataManagerBase {
    /**
     * All UUIDs share the base -AF00-40C6-BCDA-E093AF5A45DB and differ in the first group. Each
     * service ends in 01, and the characteristics listed after it count up from 02 within the same
     * block.
     */
    private final static UUID SERVICE_EBIKEINFO                 = UUID.fromString( "DA1A1501-AF00-40C6-BCDA-E093AF5A45DB" );
    private final static UUID SERVICE_DEVICEINFO                = UUID.fromString( "DA1A1601-AF00-40C6-BCDA-E093AF5A45DB" );

    // second byte 00 when invalid
    private final static UUID CHARACTERISTIC_INFO               = UUID.fromString( "DA1A1502-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_FIRMWAREID         = UUID.fromString( "DA1A1504-AF00-40C6-BCDA-E093AF5A45DB" );
    // invalid when shorter than 12 bytes or when the first two bytes are 00,00 or FF,FF
    private final static UUID CHARACTERISTIC_BATTERY_INFO       = UUID.fromString( "DA1A1503-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_SENSORS            = UUID.fromString( "DA1A1505-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_TRIP               = UUID.fromString( "DA1A1506-AF00-40C6-BCDA-E093AF5A45DB" );
    private final static UUID CHARACTERISTIC_UPDATE             = UUID.fromString( "DA1A1507-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_BATTERY            = UUID.fromString( "DA1A1508-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_BATTERY_CELL       = UUID.fromString( "DA1A1509-AF00-40C6-BCDA-E093AF5A45DB" );
    private final static UUID CHARACTERISTIC_SERIAL_NUMBER      = UUID.fromString( "DA1A150B-AF00-40C6-BCDA-E093AF5A45DB" );
    
    
    @SuppressWarnings( "FieldCanBeLocal" )
    private final static UUID CHARACTERISTIC_FEEDBACK           = UUID.fromString( "DA1A150C-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_ERROR              = UUID.fromString( "DA1A150D-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_HISTORY_ERROR      = UUID.fromString( "DA1A150E-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_STATS              = UUID.fromString( "DA1A150A-AF00-40C6-BCDA-E093AF5A45DB" );

    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_NAVIGATION_TURNS   = UUID.fromString( "DA1A1602-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "FieldCanBeLocal" )
    private final static UUID CHARACTERISTIC_NAVIGATION_MESSAGE = UUID.fromString( "DA1A1603-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_MESSAGE_INFO       = UUID.fromString( "DA1A1604-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_MESSAGE_DATA       = UUID.fromString( "DA1A1605-AF00-40C6-BCDA-E093AF5A45DB" );
    
    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_COMPUTERS          = UUID.fromString( "DA1A1606-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "SameParameterValue" )
    private final static UUID CHARACTERISTIC_FEEDBACK_OUT       = UUID.fromString( "DA1A1607-AF00-40C6-BCDA-E093AF5A45DB" );
    private final static UUID CHARACTERISTIC_TIME_SYNC          = UUID.fromString( "DA1A1608-AF00-40C6-BCDA-E093AF5A45DB" );

    // Control service
    private final static UUID SERVICE_CONTROL                   = UUID.fromString( "DA1A1901-AF00-40C6-BCDA-E093AF5A45DB" );
    private final static UUID CHARACTERISTIC_CONTROL_SIGNAL     = UUID.fromString( "DA1A1902-AF00-40C6-BCDA-E093AF5A45DB" );

    // Serial service
    public final static UUID SERVICE_SERIAL                     = UUID.fromString( "DA1A1701-AF00-40C6-BCDA-E093AF5A45DB" );
    @SuppressWarnings( "FieldCanBeLocal" )
    private final static UUID CHARACTERISTIC_SEND_UART_CMD      = UUID.fromString( "DA1A1702-AF00-40C6-BCDA-E093AF5A45DB" );
    public final static UUID CHARACTERISTIC_RECEIVER_UART_DATA  = UUID.fromString( "DA1A1703-AF00-40C6-BCDA-E093AF5A45DB" );

    // ebike firmware update
    public final static UUID SERVICE_FIRMWARE_UPDATE            = UUID.fromString( "DA1A1801-AF00-40C6-BCDA-E093AF5A45DB" );
    public final static UUID CHARACTERISTIC_SEND_FIRMWARE_DATA  = UUID.fromString( "DA1A1802-AF00-40C6-BCDA-E093AF5A45DB" );

    // ---------------------------------------------
    private static final int CATEGORY_ID_EBIKEINFO              = 1;
    
    // ---------------------------------------------
    private static String mSerialNumber                         = "";
    /**
     * Counts the full 20-byte chunks taken into mSerialNumber; reaching 10 completes the
     * identifier.
     */
    private int mSerialNumberChunkCount;
    /**
     * Last write or read time in milliseconds per characteristic. FEEDBACK_OUT entries hold
     * identifier probes to at most one per 4000 ms. UPDATE entries hold polling of that
     * characteristic to one read per 1000 ms.
     */
    private HashMap<UUID, Long> mLastSentTimeChars              = new HashMap<>();
    /**
     * Last assist level sent with event 1. It starts at 0, so a first packet reporting level 0
     * sends no event.
     */
    private int mAssistLevel;
    /**
     * Last light state sent with event 4; startInitProcessPhase sets it to -1.
     */
    private int mLightState;
    /**
     * Step of the init sequence: 0 subscribes to the serial number, 1 waits or probes for the
     * identifier, 2 reads and subscribes the e-bike data, and anything higher stops the init loop.
     */
    private int mRequestCnt;
    /**
     * Last arrays written to the computers and navigation-turns characteristics. A new write
     * happens only when the viewer's array differs by content.
     */
    private byte[] mLastEBikeComputersArray;
    private byte[] mLastNavigationArray;
    private int mLastSpeed;
    /**
     * Number of identifier probes written to FEEDBACK_OUT so far.
     */
    private int probing;
    // 0 OFF, 1  ON
    private static final int LIGHT_STATE_OFF                    = 0;
    private static final int LIGHT_STATE_ON                     = 1;
    /**
     * Vendor type chosen when the control service is present; 2401 is used otherwise.
     */
    public   static final int TranzXVendorTypeDP29              = 2901;
    /**
     * Written by isAvailableTranzXServiceControl and 0 until that runs.
     */
    public   int TranzXVendorType;

    //--------------------------------------------------------------------------------------------
    public TranzXDataManager() {
        super( 3, 100, 4000 );
    }

    //--------------------------------------------------------------------------------------------
    @Override
    protected List<UUID> addUsingServices() {
        // If the identifier stored for this same device address is longer than 10 bytes, it goes
        // to the viewer as type 10, the serial-number type. mRequestCnt then jumps to 2, so the
        // init loop neither subscribes to the serial number nor probes. Another address or a
        // shorter stored value leaves mRequestCnt unchanged.
        if(ProjectBase.getInstance().getSharedPreference().getString( "BleBikeLicence", "LastValidatedMAC", "" ).equals(getDeviceAddress())) {
            final String bikeID = ProjectBase.getInstance().getSharedPreference().getString("BleBikeLicence", "LastValidatedBIKEID", "");
            final byte[] packetBikeID = bikeID.getBytes();
            if( packetBikeID.length > 10 ) {
                final GTMapViewer viewer = GTMapViewer.getInstance();
                viewer.updateEbikeDataTRANZX(10, packetBikeID.length, packetBikeID);
                viewer.eBikeHandlerProcess(false);
                mRequestCnt = 2;
                ebikeStateChanged(7);
            }
        }
        // Double-brace initialization builds an anonymous ArrayList subclass holding the five
        // services this link uses.
        return new ArrayList<UUID>() {{
            add( SERVICE_EBIKEINFO );
            add( SERVICE_DEVICEINFO );
            add( SERVICE_CONTROL );
            add( SERVICE_SERIAL );
            add( SERVICE_FIRMWARE_UPDATE );
        }};
    }

    //--------------------------------------------------------------------------------------------
    @Override
    public void initializeRequests() {
        // Events 3 and 2 both carry whether the control service exists.
        boolean isAvailableService = isServiceAvailable(SERVICE_CONTROL);
        sendDataEvent( new DataEvent( 3 )
                .withBooleanParam(isAvailableService) );
        sendDataEvent( new DataEvent( 2 )
                .withBooleanParam(isAvailableService) );
    }

    //--------------------------------------------------------------------------------------------
    @Override
    protected boolean isAvailableTranzXServiceControl() {
        // The control service selects vendor type 2901, otherwise 2401. The result is true only
        // for 2901, and each call also stores the type in TranzXVendorType.
        TranzXVendorType = isServiceAvailable(SERVICE_CONTROL) ? TranzXVendorTypeDP29 : 2401;
        return TranzXVendorType == TranzXVendorTypeDP29;
    }

    //--------------------------------------------------------------------------------------------
    @Override
    protected void addOtherCharacteristics( List<CharacteristicItem> aDependentCharacteristics ) {
        // E-bike info characteristics get category 1 with type ids 1 to 14 and 16. processData
        // passes that type id to updateEbikeDataTRANZX with each packet, and addUsingServices uses
        // type 10 for the cached identifier.
        aDependentCharacteristics.add(new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_INFO,      new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 1)));
        aDependentCharacteristics.add(new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_BATTERY_INFO, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 2)));
        aDependentCharacteristics.add(new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_FIRMWAREID, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 3)));
        aDependentCharacteristics.add( new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_SENSORS,   new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 4)));
        aDependentCharacteristics.add( new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_TRIP,      new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 5)));
        aDependentCharacteristics.add( new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_UPDATE,    new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 6)));
        aDependentCharacteristics.add( new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_BATTERY,   new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 7)));
        aDependentCharacteristics.add( new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_BATTERY_CELL, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 8)));
        aDependentCharacteristics.add( new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_STATS,     new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 9)));
        aDependentCharacteristics.add(new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_SERIAL_NUMBER, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 10)));
        aDependentCharacteristics.add( new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_FEEDBACK, new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 11)));
        aDependentCharacteristics.add(new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_ERROR,  new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 12)));
        aDependentCharacteristics.add(new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_HISTORY_ERROR,  new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 13)));
        aDependentCharacteristics.add(new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_SEND_UART_CMD,  new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 14)));
        aDependentCharacteristics.add(new CharacteristicItem( SERVICE_EBIKEINFO, CHARACTERISTIC_TIME_SYNC,  new CharacteristicCategoryItem(CATEGORY_ID_EBIKEINFO, 16)));

        // These are registered without a category item, and the code here only writes to them.
        // TIME_SYNC is also listed above under the e-bike info service with type 16.
        aDependentCharacteristics.add(new CharacteristicItem( SERVICE_DEVICEINFO, CHARACTERISTIC_FEEDBACK_OUT));
        aDependentCharacteristics.add(new CharacteristicItem( SERVICE_DEVICEINFO, CHARACTERISTIC_NAVIGATION_TURNS));
        aDependentCharacteristics.add(new CharacteristicItem( SERVICE_DEVICEINFO, CHARACTERISTIC_COMPUTERS));
        aDependentCharacteristics.add(new CharacteristicItem( SERVICE_DEVICEINFO, CHARACTERISTIC_TIME_SYNC));

        aDependentCharacteristics.add( new CharacteristicItem( SERVICE_CONTROL, CHARACTERISTIC_CONTROL_SIGNAL));
    }

    //--------------------------------------------------------------------------------------------
    @Override
    protected void startInitProcessPhase() {
        // -1 matches neither light state, so the first update packet after this always sends event
        // 4, even when the light did not change.
        mLightState = -1;
    }

    //--------------------------------------------------------------------------------------------
    @Override
    protected void addInitialCharacteristics( List<CharacteristicItem> aInitialCharacteristics ) {
        // List is empty
    }

    //--------------------------------------------------------------------------------------------
    @Override
    protected void dataReceived(CharacteristicItem aCharacteristicItem, Data aData) {
        // Reads and notifications share one parser.
        processData( aCharacteristicItem, aData );
    }

    //--------------------------------------------------------------------------------------------
    @Override
    protected void notificationDataReceived( CharacteristicItem aCharacteristicItem, Data aData ) {
        processData( aCharacteristicItem, aData );
    }

    //--------------------------------------------------------------------------------------------
    @Override
    protected void nextInitTimePeriodCheck() {
        // Each call performs one step of the init sequence. Step 1 repeats until the identifier
        // arrives or probing gives up.
        switch( mRequestCnt ) {
            case 0:
                subscribeNotification( CHARACTERISTIC_SERIAL_NUMBER );
                ++mRequestCnt;
                break;

            case 1:
                if( ! isBikeIdArrived() ) {
                    // A probe written within the last 4000 ms is still awaited, so this call does
                    // nothing.
                    if( mLastSentTimeChars.containsKey( CHARACTERISTIC_FEEDBACK_OUT ) &&
                        ( System.currentTimeMillis() - mLastSentTimeChars.get( CHARACTERISTIC_FEEDBACK_OUT ) ) <= 4000L ) {
                        return;
                    }
                    // Probes go out while probing is 0 to 3. The first check more than 4000 ms
                    // after the fourth probe sends event 11 and disconnects the device.
                    if( probing > 3 ) {
                        sendDataEvent( new DataEvent( 11 ) );
                        BLELogger.BLEEvents.logBLE("Info: no device identifier - directDisconnect( false )" );
                        directDisconnect( false );
                        return;
                    }
                    // Assembly restarts before each probe, so chunks from an earlier partial
                    // answer are not mixed into the new identifier.
                    mSerialNumber = "";
                    mSerialNumberChunkCount = 0;
                    mLastSentTimeChars.put( CHARACTERISTIC_FEEDBACK_OUT, System.currentTimeMillis() );
                    // The timestamp is stored before the single-byte 160 write, so the 4000 ms
                    // wait counts from this probe.
                    writeCharacteristic( CHARACTERISTIC_FEEDBACK_OUT, new byte[] { (byte) 160 } );
                    ++probing;
                    return;
                }
                // Once the identifier is there, execution falls through and runs step 2 in the
                // same call.
                ++mRequestCnt;
                // no break, go on
            case 2:
                // When addUsingServices reuses a cached identifier, the sequence starts here.
                readCharacteristic( CHARACTERISTIC_INFO );
                subscribeNotification( CHARACTERISTIC_UPDATE );
                readCharacteristic( CHARACTERISTIC_BATTERY_INFO );
                subscribeNotification( CHARACTERISTIC_BATTERY );
                subscribeNotification( CHARACTERISTIC_BATTERY_CELL );

                subscribeNotification( CHARACTERISTIC_SENSORS );
                subscribeNotification( CHARACTERISTIC_TRIP );
                subscribeNotification( CHARACTERISTIC_STATS );
                readCharacteristic( CHARACTERISTIC_FIRMWAREID );

                // sync must be after bike id read!
                writeCharacteristic( CHARACTERISTIC_TIME_SYNC, GTMapViewer.getInstance().getEbikeSyncTRANZX() );
                // The next call reaches default, which ends the init loop.
                ++mRequestCnt;
                break;

            default:
                stopInitTimeLoopPhase();
        }
    }

    //--------------------------------------------------------------------------------------------
    @Override
    protected void nextTimePeriodCheck() {
        // Each call performs at most one BLE operation. A changed navigation array comes first,
        // then an update read if more than 1000 ms have passed, otherwise a changed computers
        // array.
        final long actualTime = System.currentTimeMillis();
        byte[] navigationData = GTMapViewer.getInstance().getEbikeTurnsTRANZX();
        // Arrays.equals compares content and treats two nulls as equal, so unchanged turns are not
        // rewritten every period.
        if( ! Arrays.equals( navigationData, mLastNavigationArray ) ) {
            mLastNavigationArray = navigationData;
            writeCharacteristic( CHARACTERISTIC_NAVIGATION_TURNS, navigationData );
            return;
        }

        // Example: with the last UPDATE read at t=5000, a call at t=5800 takes the computers
        // branch, while a call at t=6001 reads UPDATE again and stores the new time.
        if( ! mLastSentTimeChars.containsKey( CHARACTERISTIC_UPDATE ) ||
            ! ((actualTime - mLastSentTimeChars.get( CHARACTERISTIC_UPDATE )) <= 1000) ) {
            mLastSentTimeChars.put( CHARACTERISTIC_UPDATE, System.currentTimeMillis() );
            readCharacteristic( CHARACTERISTIC_UPDATE );
        } else {
            byte[] computers = GTMapViewer.getInstance().getEBikeComputersTRANZX();
            // A null computers array is skipped and does not replace mLastEBikeComputersArray.
            if( computers != null ) {
                if( ! Arrays.equals( computers, mLastEBikeComputersArray ) ) {
                    mLastEBikeComputersArray = computers;
                    writeCharacteristic(CHARACTERISTIC_COMPUTERS, computers);
                }
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    private void processData( CharacteristicItem aCharacteristicItem, Data aData ) {
        // A null value does nothing. Every non-null packet, whatever its characteristic, ends with
        // the RHA check below.
        byte[] aPacket = aData.getValue();
        if( aPacket != null ) {
            int aCategoryID = aCharacteristicItem.getCategoryTypeId( CATEGORY_ID_EBIKEINFO );
            // -1 means the item has no type in the e-bike info category, so only the RHA check
            // runs.
            if( aCategoryID != -1 ) {
                if( aCharacteristicItem.getCharacteristicUuid().equals( CHARACTERISTIC_SERIAL_NUMBER ) ) {
                    // Each chunk adds its bytes as characters up to its first 0x00 or 0xFF byte,
                    // which ends that chunk's text.
                    for( byte aPacketByte : aPacket ) {
                        if( aPacketByte == 0 || aPacketByte == (byte) 0xFF ) {
                            break;
                        }
                        mSerialNumber += (char) aPacketByte;
                    }

                    // Only 20-byte chunks count. Any other length drops the whole partial
                    // identifier, including the text just added from this chunk.
                    if( aPacket.length != 20 ) {
                        mSerialNumber = "";
                        mSerialNumberChunkCount = 0;
                    } else {
                        // Example: if the ten chunks together hold 12 ASCII characters, the
                        // identifier is 12 bytes and is accepted. Ten or fewer bytes are
                        // discarded, and assembly starts over from count 0.
                        if( ++mSerialNumberChunkCount == 10 ) {
                            final byte[] packetBikeID = mSerialNumber.getBytes();
                            mSerialNumber = "";
                            mSerialNumberChunkCount = 0;
                            if( packetBikeID.length > 10 ) {
                                final GTMapViewer viewer = GTMapViewer.getInstance();
                                viewer.updateEbikeDataTRANZX(aCategoryID, packetBikeID.length, packetBikeID);
                                viewer.eBikeHandlerProcess(false);
                                // The device address and identifier are stored so that
                                // addUsingServices can reuse them on the next connection to this
                                // address.
                                ProjectBase.getInstance().getSharedPreference().putString("BleBikeLicence", "LastValidatedMAC", getDeviceAddress() );
                                try {
                                    // The UTF-8 String constructor declares
                                    // UnsupportedEncodingException. Any exception here only skips
                                    // saving the identifier; the address above is already saved.
                                    ProjectBase.getInstance().getSharedPreference().putString( "BleBikeLicence", "LastValidatedBIKEID", new String( packetBikeID, "UTF-8" ) );
                                } catch( Exception e ) {
                                    // silent error
                                }
                                ebikeStateChanged(7);
                                // Runs one periodic step at once instead of waiting for the next
                                // period.
                                nextTimePeriodCheck();
                            }
                        }
                    }
                } else {

                    // RESTARTBT
                    if( ( aCharacteristicItem.getCharacteristicUuid().equals( CHARACTERISTIC_INFO ) && aPacket[1] == 0 ) ||
                         aCharacteristicItem.getCharacteristicUuid().equals( CHARACTERISTIC_BATTERY_INFO ) &&
                            ( aPacket.length < 12 ||
                            ( ( aPacket[0] == 0 && aPacket[1] == 0 ) || (aPacket[0] == (byte) 0xFF && aPacket[1] == (byte) 0xFF) ) ) ) {
                        // && binds tighter than ||. The restart fires on an INFO packet whose
                        // second byte is 0, or on a BATTERY_INFO packet that is shorter than 12
                        // bytes or starts with 00,00 or FF,FF.
                        BLELogger.BLEEvents.logBLE( "Error: CHARACTERISTIC_BATTERY_INFO_OR_INFO - Restart" );
                        // After the disconnect request, the packet still reaches the viewer update
                        // below.
                        directDisconnect( isEnableDirectReconnection() );
                    } else {

                        if( aCharacteristicItem.getCharacteristicUuid().equals( CHARACTERISTIC_UPDATE )) {
                            // Only a first byte of exactly 1 means on; any other value means off.
                            // Event 4 is sent only when the state changes.
                            int aActualLTLevel = ( aPacket[0] == (byte) 1 ? LIGHT_STATE_ON : LIGHT_STATE_OFF);
                            if( mLightState != aActualLTLevel ) {
                                mLightState = aActualLTLevel;
                                sendDataEvent( new DataEvent( 4 ).withIntParam( aActualLTLevel ) );
                            }

                            // 0xFF in aPacket[3] falls back to level 4
                            final byte assistMode = aPacket[3] != (byte) 0xFF ? aPacket[3] : 4;
                            // Example: aPacket[3]=0xFF gives 4; if mAssistLevel was 2, event 1
                            // carries 4 and 4 is stored. The byte is signed, so other values above
                            // 0x7F arrive negative.
                            if( mAssistLevel != assistMode ) {
                                sendDataEvent(new DataEvent( 1 ).withIntParam(assistMode));
                                mAssistLevel = assistMode;
                            }
                        }
                    }

                    // Every e-bike info packet except serial-number chunks reaches the viewer
                    // here, with its type id and full length.
                    GTMapViewer.getInstance().updateEbikeDataTRANZX( aCategoryID, aPacket.length, aPacket );
                    GTMapViewer.getInstance().eBikeHandlerProcess( false );
                }
            }
            if( GTMapViewer.getInstance().isRHAChanged() ) {
                // State 8 is raised after any packet once the viewer reports an RHA change.
                ebikeStateChanged( 8 );
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    public void clearEbikeTripData() {

        // Command byte 0x0D goes alone to the control characteristic. The assist and light
        // commands below use 0x0A and 0x0B, each followed by a 0 or 1 flag.
        writeCharacteristic( CHARACTERISTIC_CONTROL_SIGNAL, new byte[] { 0x0D } );

    }

    //--------------------------------------------------------------------------------------------
    @Override
    public void setAssistLevel( boolean aAssistEnabled ) {
        // Assist enabled sends flag 1, disabled sends 0.
        writeCharacteristic( CHARACTERISTIC_CONTROL_SIGNAL, new byte[]{ 0x0A, (byte) ( ( aAssistEnabled ) ? 1 : 0 ) } );
    }

    //--------------------------------------------------------------------------------------------
    @Override
    public void setLightState( int aState ) {
        // aState 0 OFF, 1  ON
        writeCharacteristic( CHARACTERISTIC_CONTROL_SIGNAL, new byte[]{ 0x0B, (byte) ( (LIGHT_STATE_ON == aState) ? 1 : 0 ) } );
    }

}
