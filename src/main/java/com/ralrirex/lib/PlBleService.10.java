package com.ralrirex.lib;

import android.app.Service;
import android.os.Binder;
import android.util.Log;
import java.util.Locale;

public class PlBleService extends Service {
    /**
     * Static and shared by all instances; id 114 overwrites it with the level count from the
     * device.
     */
    public static int pas_max_level = 9;
    /**
     * Read by every UartInfo at the moment it reports; null turns reporting off while decoding
     * goes on.
     */
    PlBleCallback callback = null;
    private int intervalMs = 500;

    // Decodes a UART value by its command id, logs it and hands it to the callback.
    public final class UartInfo{
        public int cmd_id;
        public String str_info;
        public String str_value;

        //构造函数
        public UartInfo(int id,String info,String value) {
            this.cmd_id = id;
            this.str_info = info;
            this.str_value = value;
        }

        /**
         * Decodes value_array according to cmd_id, keeps the result in str_value and reports it
         * only when it differs from the previous result.
         */
        public final void update_value(byte[] value_array){

            // A null array is always rejected. Ids for which required_length() returns 0 (11, 209
            // and ids with no case) pass an empty array through.
            if (value_array == null || value_array.length < required_length()) {
                return;
            }

            Integer[] int_array =new Integer[value_array.length] ;
            String	res =null;
            int cmd = 0;
            for(int i = 0; i < value_array.length; i++){
                // Masking makes each byte unsigned, 0 to 255, so the multi-byte values below read
                // as unsigned big-endian.
                int_array[i]= (int)(value_array[i] & 0xFF);
            }

            switch (cmd_id){
                case 135: /* new EBoxResSpeedLimit(km/hr): 最大定速巡航速度 */
                    res = String.valueOf(int_array[0]);
                    cmd = 135;
                    break;

                case 64: /* new EBoxInfHeadLight: 目前前照燈狀態 */
                    res = String.valueOf(int_array[0]);
                    cmd = 64;
                    break;

                case 65: /* new EBoxInfCurrent(A): 目前電流A(安培)*/
                    // One byte in tenths; e.g. 125 is shown as "12.5", so the largest value is
                    // "25.5".
                    res = (int_array[0]/10)+"."+(int_array[0]%10) ;
                    cmd = 65;
                    break;

                case 66: /* 目前電压V */
                    // Two big-endian bytes in tenths; e.g. 0x01 0x9A give 410, shown as "41.0".
                    res = (int_array[0]*256+int_array[1])/10+"."+(int_array[0]*256+int_array[1])%10;
                    cmd = 66;
                    break;
                case 67: /* 目前电池电量% */
                    res = String.valueOf(int_array[0]);
                    cmd = 67;
                    break;
                case 68: /* 目前速度km/hr */
                    res = (int_array[0]*256+int_array[1])/10+"."+(int_array[0]*256+int_array[1])%10;
                    cmd = 68;
                    break;
                case 69: /* 目前温度 C */
                    res = String.valueOf(int_array[0]);
                    cmd = 69;
                    break;
                case 70: /*  目前里程(KM) */
                    // Three big-endian bytes with no scaling; e.g. 0x00 0x12 0x34 give 4660.
                    res = String.valueOf(int_array[0]*256*256+int_array[1]*256+int_array[2]);
                    cmd = 70;
                    break;
                case 71: /*  目前行程(KM) */
                    res = (int_array[0]*256+int_array[1])/10+"."+(int_array[0]*256+int_array[1])%10;
                    cmd = 71;
                    break;
                case 75: /*  踩踏感測器Rpm */
                    // Two unsigned big-endian bytes with no scaling, so the range is 0 to 65535.
                    res = String.valueOf(int_array[0]*256+int_array[1]) ;
                    cmd = 75;
                    break;

                case 74: /*  PAS 設定level */
                    res = String.valueOf(int_array[0]);
                    cmd = 74;
                    break;

                case 96: /*  BMS 目前溫度 */
                {
                    // signed 16-bit value in tenths of a degree
                    short temperature = (short) (int_array[1] & 0xFF | (int_array[0] & 0xFF) << 8);
                    // The fraction digit is negated for non-positive values so it prints without a
                    // second minus sign; e.g. bytes 0xFF 0x85 give -123, printed as "-12.3".
                    res = temperature/10+"."+(temperature > 0 ? temperature%10 : 0 - temperature%10);
                    cmd = 96;
                    break;
                }
                case 97: /*  BMS 目前電壓 (MV) */
                    res = String.valueOf(int_array[0]*256+int_array[1]);
                    cmd = 97;
                    break;
                case 98: /*  BMS 目前電流 (mA) */
                    res = String.valueOf(int_array[0]*256+int_array[1]);
                    cmd = 98;
                    break;
                case 99: /*  BMS RSOC(%) 相對電量百分比*/
                    res = String.valueOf(int_array[0]);
                    cmd = 99;
                    break;
                case 100: // reported to the callback under id 99
                    res = String.valueOf(int_array[0]);
                    cmd = 99;
                    break;
                case 101: /*  BMS 當前電量 (mAH) */
                    res = String.valueOf(int_array[0]*256+int_array[1]);
                    cmd = 101;
                    break;
                case 102: /*  BMS 滿電 (mAH) */
                    res = String.valueOf(int_array[0]*256+int_array[1]);
                    cmd = 102;
                    break;
                case 103: /*  BMS 充放電次數 */
                    res = String.valueOf(int_array[0]*256+int_array[1]);
                    cmd = 103;
                    break;
                case 104: /*  BMS 目前充飽時間 (min) */
                    res = String.valueOf(int_array[0]*256*256+int_array[1]*256+int_array[2]);
                    cmd = 104;
                    break;
                case 105: /*  BMS 預定充飽時間 (min) */
                    res = String.valueOf(int_array[0]*256*256+int_array[1]*256+int_array[2]);
                    cmd = 105;
                    break;
                case 106: /*  BMS 容量百分比 %*/
                    res = String.valueOf(int_array[0]);
                    cmd = 106;
                    break;

                case 112: /*  目前卡路里(Kcal) */
                    res = String.valueOf(int_array[0] * 256 + int_array[1]);
                    cmd = 112;
                    break;
                case 113: /*  剩餘里程(KM) */
                    res = String.valueOf(int_array[0] * 256 + int_array[1]);
                    cmd = 113;
                    break;
                case 114: // number of PAS levels
                    res = String.valueOf(int_array[0]);
                    // This writes the shared static field, so every UartInfo and the service see
                    // the new level count; it stays at 9 until this id arrives.
                    pas_max_level = int_array[0];
                    cmd = 114;
                    break;

                case 130: /*  最大電流Limit(A) */
                    res = String.valueOf(int_array[0]);
                    cmd = 130;
                    break;
                case 139: /*  輪胎(inch) */
                    res = (int_array[0]*256+int_array[1])/10+"."+(int_array[0]*256+int_array[1])%10;
                    cmd = 139;
                    break;
                case 163: /*  前照燈狀態 */
                    res = String.valueOf(int_array[0]);
                    cmd = 163;
                    break;
                case 80: /*  設定電池容量 (AH) */
                    // Locale.US keeps the decimal point a '.' whatever the device locale; e.g. 123
                    // gives "12.3".
                    res = String.format(Locale.US, "%.1f", Float.valueOf(int_array[0] * 0.1F));
                    cmd = 80;
                    break;

                case 137: // reported to the callback with id 0
                    Log.d("PlBleService", "89 error");
                    res = String.valueOf(int_array[0]);
                    break;

                case 209: /*  目前開關狀態 */
                    res = Util.byte2HexStr(value_array);
                    cmd = 209;
                    break;

                case 210: /*  踩掉(量測值) */
                    res = String.valueOf(int_array[0]*256+int_array[1]) ;
                    cmd = 210;
                    break;

                case 211: /*  扭力(量測值) */
                    // The trailing space is part of the stored value and of what the callback
                    // receives, and it takes part in the change check.
                    res = (int_array[0]*256+int_array[1]) + " ";
                    cmd = 211;
                    break;

                case 212: /*  即時心率(量測值) */
                    res = String.valueOf(int_array[0]) ;
                    cmd = 212;
                    break;

                case 9:
                    res = String.valueOf(int_array[0]);
                    cmd = 9;
                    break;

                case 11:
                    res = bytesToHexStringBafang(value_array, false);
                    cmd = 11;
                    break;

                default:
                    // Ids with no case still produce "0", so res is never null at the equals check
                    // below.
                    res = "0";
                    break;
            }

            // Results are compared as strings, so the callback fires only when the decoded text
            // changes. A repeat of the last value, or a first value equal to the one passed to the
            // constructor, is dropped without logging or reporting.
            if (res.equals(str_value)) {
                return;
            }

            str_value = res;

            // Logging happens only after the value has passed the change check above, and only
            // when one of these flags holds.
            if (is_log_verbose() || is_log_uart() || is_log_all()) {
                switch (cmd_id)
                {
                    case 135: /*  new EBoxResSpeedLimit(km/hr): 最大定速鉴航速度 */
                        Log.e("PlBleService","new EBoxResSpeedLimit(km/hr): "+str_value);
                        break;
                    case 65:
                        Log.e("PlBleService","new EBoxInfCurrent(A): "+str_value);
                        break;
                    case 66:
                        Log.e("PlBleService","new EBoxInfVoltage(V): "+str_value);
                        break;

                    case 64:
                        Log.e("PlBleService","new EBoxInfHeadLight: "+str_value);
                        break;

                    case 67:
                        Log.e("PlBleService","new EBoxInfBatteryCapacity: "+str_value);
                        break;
                    case 68:
                        Log.e("PlBleService","new EBoxInfSpeed(km/hr): "+str_value);
                        break;

                    case 69:
                        Log.e("PlBleService","new EBoxInfTemperature(C): "+str_value);
                        break;
                    case 70:
                        Log.e("PlBleService","new EBoxInfODO(km): "+str_value);
                        break;
                    case 71:
                        Log.e("PlBleService","new EBoxInfTrip(km): "+str_value);
                        break;

                    case 96:
                        Log.e("PlBleService","new EBoxInfBMSTemperature(C): "+str_value);
                        break;

                    case 97:
                        Log.e("PlBleService","new EBoxInfBMSVoltage(mV): "+str_value);
                        break;
                    case 98:
                        Log.e("PlBleService","new EBoxInfBMSCurrent(mA): "+str_value);
                        break;

                    case 99:
                        Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+str_value);
                        break;

                    case 100:
                        Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+str_value);
                        break;


                    case 74:
                        Log.e("PlBleService","new EBoxInfPASLevel: "+str_value);
                        break;
                    case 101:
                        Log.e("PlBleService","new EBoxInfBMSRemainCapacity(mAh): "+str_value);
                        break;
                    case 102:
                        Log.e("PlBleService","new EBoxInfBMSFullCapacity(mAh): "+str_value);
                        break;


                    case 103:
                        Log.e("PlBleService","new EBoxInfBMSCycleCount: "+str_value);
                        break;

                    case 104:
                        Log.e("PlBleService","new EBoxInfBMSCurChaInterval(min): "+str_value);
                        break;
                    case 105:
                        Log.e("PlBleService","new EBoxInfBMSMaxChaInterval(min): "+str_value);
                        break;
                    case 106:
                        Log.e("PlBleService","new EBoxInfBMSNowCapacity %: "+str_value);
                        break;


                    case 112:
                        Log.e("PlBleService","new EBoxInfCal(Kcal): "+str_value);
                        break;

                    case 113:
                        Log.e("PlBleService","new EBoxInfremaindistance(km): "+str_value);
                        break;
                    case 114:
                        Log.e("PlBleService","new EBoxInfPASnum: "+str_value);
                        break;

                    case 130:
                        Log.e("PlBleService","new EBoxResCurrentLimit(A): "+str_value);
                        break;

                    case 139:
                        Log.e("PlBleService","new EBoxResWheelDiameter(inch): "+str_value);
                        break;
                    case 163:
                        Log.e("PlBleService","new EBoxResHeadLight: "+str_value);
                        break;
                    case 80:
                        Log.e("PlBleService","new EBoxInfBatteryCapacity_AH(A): "+str_value);
                        break;
                    case 55:
                        Log.e("PlBleService","new EBoxInfMotorStatus: "+str_value);
                        break;

                    case 209:
                        Log.e("PlBleService","new EBoxInfSensor_Model: "+str_value);
                        break;

                    case 210:
                        Log.e("PlBleService","new EBoxInfTouque: "+str_value);
                        break;

                    case 211:
                        Log.e("PlBleService","new EBoxInfTwist: "+str_value);
                        break;

                    case 212:
                        Log.e("PlBleService","new EBoxInfHeartRate: "+str_value);
                        break;

                    case 9:
                        Log.e("PlBleService","new EBoxErrorCode: "+str_value);
                        break;
                    case 11:
                        Log.e("PlBleService","new BASIC INFORMATION: "+str_value);
                        break;

                    case 75:
                        Log.e("PlBleService","new EBoxInfCadence: "+str_value);
                        break;
                    default:
                        break;
                }
            }

            // With no callback the value is still decoded and stored, so a callback set later is
            // told only about the next change.
            if(callback!=null){
                // The callback gets cmd, not cmd_id: id 100 is reported as 99, and 137 and every
                // id without a decoding case are reported as 0.
                callback.onDataReceived(cmd,str_value);

                if(11 ==cmd){
                    // This runs a second time with true only when a callback is set, and only
                    // after the callback has been given the string from the first call.
                    bytesToHexStringBafang(value_array,true);
                }
            }

        }

        /**
         * Each count must cover the highest index its case in update_value reads from int_array,
         * or a short array would throw ArrayIndexOutOfBoundsException there.
         */
        private int required_length(){
            switch (cmd_id){
                case 70: case 104: case 105:
                    return 3;
                case 66: case 68: case 71: case 75: case 96: case 97: case 98:
                case 101: case 102: case 103: case 112: case 113: case 139:
                case 210: case 211:
                    return 2;
                case 135: case 64: case 65: case 67: case 69: case 74: case 99:
                case 100: case 106: case 114: case 130: case 163: case 80:
                case 137: case 212: case 9:
                    return 1;
                default:
                    return 0;
            }
        }

        /**
         * Logs the current str_value under its id's label without decoding anything or calling the
         * callback.
         */
        private void print_info(){
            switch (cmd_id)
            {
                case 65:
                    Log.e("PlBleService","new EBoxInfCurrent(A): "+str_value);
                    break;
                case 66:
                    Log.e("PlBleService","new EBoxInfVoltage(V): "+str_value);
                    break;

                case 64:
                    Log.e("PlBleService","new EBoxInfHeadLight: "+str_value);
                    break;

                case 67:
                    Log.e("PlBleService","new EBoxInfBatteryCapacity: "+str_value);
                    break;
                case 68:
                    Log.e("PlBleService","new EBoxInfSpeed(km/hr): "+str_value);
                    break;

                case 69:
                    Log.e("PlBleService","new EBoxInfTemperature(C): "+str_value);
                    break;
                case 70:
                    Log.e("PlBleService","new EBoxInfODO(km): "+str_value);
                    break;
                case 71:
                    Log.e("PlBleService","new EBoxInfTrip(km): "+str_value);
                    break;

                case 96:
                    Log.e("PlBleService","new EBoxInfBMSTemperature(C): "+str_value);
                    break;

                case 97:
                    Log.e("PlBleService","new EBoxInfBMSVoltage(mV): "+str_value);
                    break;
                case 98:
                    Log.e("PlBleService","new EBoxInfBMSCurrent(mA): "+str_value);
                    break;

                case 99:
                    Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+str_value);
                    break;

                case 100:
                    Log.e("PlBleService","new EBoxInfBMSRelPercent %: "+str_value);
                    break;


                case 74:
                    Log.e("PlBleService","new EBoxInfPASLevel: "+str_value);
                    break;
                case 101:
                    Log.e("PlBleService","new EBoxInfBMSRemainCapacity(mAh): "+str_value);
                    break;
                case 102:
                    Log.e("PlBleService","new EBoxInfBMSFullCapacity(mAh): "+str_value);
                    break;


                case 103:
                    Log.e("PlBleService","new EBoxInfBMSCycleCount: "+str_value);
                    break;

                case 104:
                    Log.e("PlBleService","new EBoxInfBMSCurChaInterval(min): "+str_value);
                    break;
                case 105:
                    Log.e("PlBleService","new EBoxInfBMSMaxChaInterval(min): "+str_value);
                    break;
                case 106:
                    Log.e("PlBleService","new EBoxInfBMSNowCapacity %: "+str_value);
                    break;


                case 112:
                    Log.e("PlBleService","new EBoxInfCal(Kcal): "+str_value);
                    break;

                case 113:
                    Log.e("PlBleService","new EBoxInfremaindistance(km): "+str_value);
                    break;
                case 114:
                    Log.e("PlBleService","new EBoxInfPASnum: "+str_value);
                    break;

                case 135: /*  new EBoxResSpeedLimit(km/hr): 最大定速鉴航速度 */
                    Log.e("PlBleService","new EBoxResSpeedLimit(km/hr): "+str_value);
                    break;
                case 130:
                    Log.e("PlBleService","new EBoxResCurrentLimit(A): "+str_value);
                    break;

                case 139:
                    Log.e("PlBleService","new EBoxResWheelDiameter(inch): "+str_value);
                    break;
                case 163:
                    Log.e("PlBleService","new EBoxResHeadLight: "+str_value);
                    break;
                case 80:
                    Log.e("PlBleService","new EBoxInfBatteryCapacity_AH(A): "+str_value);
                    break;
                case 55:
                    Log.e("PlBleService","new EBoxInfMotorStatus: "+str_value);
                    break;

                case 209:
                    Log.e("PlBleService","new EBoxInfSensor_Model: "+str_value);
                    break;

                case 210:
                    Log.e("PlBleService","new EBoxInfTouque: "+str_value);
                    break;

                case 211:
                    Log.e("PlBleService","new EBoxInfTwist: "+str_value);
                    break;

                case 212:
                    Log.e("PlBleService","new EBoxInfHeartRate: "+str_value);
                    break;

                case 9:
                    Log.e("PlBleService","new EBoxErrorCode: "+str_value);
                    break;
                case 11:
                    Log.e("PlBleService","new BASIC INFORMATION: "+str_value);
                    break;

                case 75:
                    Log.e("PlBleService","new EBoxInfCadence: "+str_value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hands bound clients the running service instance itself, so they call its methods directly.
     */
    public class LocalBinder extends Binder {
        public PlBleService getService() {
            return PlBleService.this;
        }
    }

}
