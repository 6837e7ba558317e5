/*
 * Describes one GATT characteristic to be handled: its service and characteristic UUIDs, phase and
 * data type codes, run type, retry counts, reuse delay, payload bytes, three flags and a list of
 * category entries. Constructors set the identity, type codes and categories and reset everything
 * else, and the chained with* methods then set optional values and return the same instance.
 * Later, setters record the live BluetoothGattCharacteristic, whether it is usable, the remaining
 * retries and new data. The two category lookups scan the same list with the same match test.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.data;

import android.bluetooth.BluetoothGattCharacteristic;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike.CharacteristicCategoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class CharacteristicItem {
    /** ServiceのUUID */
    private UUID mServiceUuid;
    /** CharacteristicのUUID */
    private UUID mCharacteristicUuid;
    /** Bluetoothドライバが持つCharacteristic */
    private BluetoothGattCharacteristic mCharacteristic;
    /** Characteristicの必要フェーズ種別 */
    private int mCharacteristicPhaseType;
    /** Characteristicのデータ型 */
    private int mCharacteristicDataType;
    /** Characteristicの処理種別 */
    private int mCharacteristicRunType;
    /** Characteristicのリトライ回数 */
    private int mRetryNumber;
    /** Characteristicのリトライ残回数 */
    private int mRemainingRetryNumber;
    /** Characteristicの再利用遅延時間(ms) */
    private int mCharacteristicReuseDelay;
    /** Characteristicのデータ */
    private byte[] mData;
    /** CharacteristicのIndicationを有効化することが必要か */
    private boolean mEnableIndication;
    /** Characteristicが使用可能な状態か */
    private boolean mIsEnabledToUse;
    /** Characteristicが次のフェーズの前に必要か */
    private boolean mIsNeededBeforeNextPhase;
    /** CharacteristicのCategoryリスト */
    private List<CharacteristicCategoryItem> mCategoryList;

    /** コンストラクターメソッド
     * ServiceのUUID、CharacteristicのUUIDでのインスタンス化 */
    public CharacteristicItem(UUID serviceUuid, UUID characteristicUuid) {
        // Defaults are phase type 0 and data type 5. The one-element array {null} gives a list
        // holding a single null entry, which both lookups skip. Calling new CharacteristicItem(s,
        // c) picks this constructor over the varargs one, because Java tries non-varargs overloads
        // first.
        this(serviceUuid, characteristicUuid, 0, 5, new CharacteristicCategoryItem[]{null});
    }

    /** コンストラクターメソッド
     * ServiceのUUID、CharacteristicのUUID、CategoryListでのインスタンス化
     */
    public CharacteristicItem(UUID serviceUuid, UUID characteristicUuid, CharacteristicCategoryItem... categoryList) {
        // With no category arguments the varargs array is empty, so the list is empty rather than
        // holding a null.
        this(serviceUuid, characteristicUuid, 0, 5, categoryList);
    }

    /** コンストラクターメソッド
     * ServiceのUUID、CharacteristicのUUID、必要フェーズ種別、データ型でのインスタンス化
     */
    public CharacteristicItem(UUID serviceUuid, UUID characteristicUuid, int characteristicPhaseType, int characteristicDataType) {
        // Like the two-UUID constructor, this passes {null} for categories, so lookups find
        // nothing until a real category is supplied.
        this(serviceUuid, characteristicUuid, characteristicPhaseType, characteristicDataType, new CharacteristicCategoryItem[]{null});
    }

    /** コンストラクターメソッド
     * ServiceのUUID、CharacteristicのUUID、必要フェーズ種別、データ型、CategoryList
     */
    public CharacteristicItem(UUID serviceUuid, UUID characteristicUuid, int characteristicPhaseType, int characteristicDataType, CharacteristicCategoryItem... categoryList) {
        mServiceUuid = serviceUuid;
        mCharacteristicUuid = characteristicUuid;
        mCharacteristicPhaseType = characteristicPhaseType;
        mCharacteristicDataType = characteristicDataType;
        // Run type, retry counts, reuse delay and data all start at 0 or null. The with* methods
        // are the only way to change run type and reuse delay after construction.
        mCharacteristicRunType = 0;
        mRetryNumber = 0;
        mRemainingRetryNumber = 0;
        mCharacteristicReuseDelay = 0;
        mData = null;
        // mCharacteristic is not assigned here, so getCharacteristic returns null until
        // setCharacteristic is called.
        mCategoryList = createCategoryList(categoryList);

        mEnableIndication = false;
        mIsEnabledToUse = false;
        mIsNeededBeforeNextPhase = false;
    }

    /**
     * CategoryItemのリストを生成する。
     */
    private List<CharacteristicCategoryItem> createCategoryList(CharacteristicCategoryItem[] categoryList) {
        List<CharacteristicCategoryItem> list = new ArrayList<>();
        // A null array, such as an explicit (CharacteristicCategoryItem[]) null argument, yields
        // an empty list instead of a NullPointerException.
        if (categoryList != null) {
            // addAll copies the element references into a new ArrayList, so replacing entries in
            // the caller's array afterwards does not change this list.
            list.addAll(Arrays.asList(categoryList));
        }
        return list;
    }

    /** エンドポイントの処理種別を設定して自インスタンスを返す */
    public CharacteristicItem withCharacteristicRunType(int characteristicRunType) {
        mCharacteristicRunType = characteristicRunType;
        return this;
    }

    /** エンドポイントのIndication有効化をするかを設定して自インスタンスを返す */
    public CharacteristicItem withEnableIndication(boolean isEnableIndication) {
        mEnableIndication = isEnableIndication;
        return this;
    }

    /** エンドポイントのリトライ回数を設定して自インスタンスを返す */
    public CharacteristicItem withRetryNumber(int retryNumber) {
        // Sets the configured count and the remaining count together. setRemainingRetryNumber can
        // later change only the remaining count, while getRetryNumber keeps returning the
        // configured value.
        mRemainingRetryNumber = retryNumber;
        mRetryNumber = retryNumber;
        return this;
    }

    /** エンドポイントが連続処理される場合に生じる遅延時間(ms)を設定して自インスタンスを返す */
    public CharacteristicItem withCharacteristicReuseDelay(int characteristicReuseDelay) {
        mCharacteristicReuseDelay = characteristicReuseDelay;
        return this;
    }

    /** エンドポイントのデータを設定して自インスタンスを返す */
    public CharacteristicItem withData(byte[] data) {
        // Stores the array reference without copying, so later writes to the caller's array are
        // seen through getData.
        mData = data;
        return this;
    }

    /** エンドポイントが次のフェーズの前に必要かどうかを設定して自インスタンスを返す */
    public CharacteristicItem withIsNeededBeforeNextPhase(boolean isNeededFlag) {
        mIsNeededBeforeNextPhase = isNeededFlag;
        return this;
    }

    /** ServiceのUUIDを取得する */
    public UUID getServiceUuid() {
        return mServiceUuid;
    }
    /** CharacteristicのUUIDを取得する */
    public UUID getCharacteristicUuid() {
        return mCharacteristicUuid;
    }
    /** オブジェクト化されたCharacteristicを取得する */
    public BluetoothGattCharacteristic getCharacteristic() {
        return mCharacteristic;
    }
    /** Characteristicのフェーズ種別を取得する */
    public int getCharacteristicPhaseType() {
        return mCharacteristicPhaseType;
    }
    /** Characteristicのデータ形式を取得する */
    public int getCharacteristicDataType() {
        return mCharacteristicDataType;
    }
    /** Characteristicの処理種別を取得する */
    public int getCharacteristicRunType() {
        return mCharacteristicRunType;
    }
    /** Characteristic処理の連続再利用の際に生じる遅延時間(ms)を取得する */
    public int getCharacteristicReuseDelay() {
        return mCharacteristicReuseDelay;
    }
    /** Characteristicのデータを取得する */
    public byte[] getData() {
        return mData;
    }
    /** CharacteristicのIndication有効化をするかを取得する */
    public boolean isEnableIndication() {
        return mEnableIndication;
    }
    /** Characteristicが使用可能かを取得する */
    public boolean isEnabledToUse() {
        return mIsEnabledToUse;
    }
    /** Characteristicのリトライ回数を取得する */
    public int getRetryNumber() {
        return mRetryNumber;
    }
    /** Characteristicが次のフェーズの前に必要かを取得する */
    public boolean isNeededBeforeNextPhase() {
        return mIsNeededBeforeNextPhase;
    }
    /** BluetoothGattCharacteristicをCharacteristicにセットする */
    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The live object is attached here after construction; the UUIDs stay unchanged whatever
        // object is set.
        mCharacteristic = characteristic;
    }

    /** Characteristicが使用可能かを設定する */
    public void setEnabledToUse(boolean flag) {
        mIsEnabledToUse = flag;
    }
    /** Characteristicのリトライ残回数を取得する */
    public int getRemainingRetryNumber() {
        return mRemainingRetryNumber;
    }
    /** Characteristicのリトライ残回数を設定する */
    public void setRemainingRetryNumber(int num) {
        mRemainingRetryNumber = num;
    }
    /** Characteristicのデータを設定する */
    public void setData(byte[] data) {
        mData = data;
    }
    /** Characteristicのデータ形式を設定する */
    public void setCharacteristicDataType(int dataType) {
        mCharacteristicDataType = dataType;
    }

    /** Categoryリストから、指定された種別のCategoryのIdを取得する。見つからなければ-1を返す。 */
    public int getCategoryTypeId(int categoryType) {
        // Scans in insertion order and returns the first match, so duplicates resolve to the
        // earliest entry. For example, with entries (type 1, id 7) then (type 1, id 9), a call for
        // type 1 returns 7.
        for (CharacteristicCategoryItem item : mCategoryList) {
            if (item != null && item.getCategoryType() == categoryType) {
                return item.getCategoryId();
            }
        }
        // Also reached when the list is empty or holds only the null placeholder.
        return -1;
    }

    /** Categoryリストに、指定された種別のCategoryがあるかを確認する。 */
    public boolean isUseCategoryType(int categoryType) {
        // Uses the same null skip and type test as getCategoryTypeId, so it is true exactly when
        // that method finds an entry.
        for (CharacteristicCategoryItem item : mCategoryList) {
            if (item != null && item.getCategoryType() == categoryType) {
                return true;
            }
        }
        return false;
    }
}
