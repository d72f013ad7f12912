/*
 * Keeps the signed-in user's profile, session values and settings in the private "user_info"
 * SharedPreferences file, behind a lazily created shared instance. Most values are stored as plain
 * strings, ints or booleans under fixed keys, and each put commits at once. Phone and password are
 * stored Base64-encoded, and string lists are stored as a size key plus one key per index.
 * Location objects go through Java serialization and are kept as upper-case hex text by saveObject
 * and readObject. loginout removes only the session-related keys.
 */
package com.syderel.educate.conf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.syderel.educate.entity.LocationModel;
import com.syderel.educate.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class UserCache {
    /**
     * Created on the first getInstance call and reused after that, so the Context passed first is
     * the one whose preferences file is used.
     */
    private static UserCache userCache;
    public static final String CODE_SHOP = "shop";


    /**
     * 从本地文件读取内容
     */
    private static SharedPreferences sp = null;
    /**
     * 修改用户本地文件协助者
     */

    private SharedPreferences.Editor editor = null;

    private UserCache(Context context) {
        // The preferences handle is static, so any later instance shares the same file.
        sp = context.getSharedPreferences("user_info", context.MODE_PRIVATE);
        // One editor is shared by every put method; edits reach storage only when it is committed.
        editor = sp.edit();
    }

    /**
     * Later calls ignore their Context argument once the instance exists.
     */
    public static UserCache getInstance(Context context) {
        if (userCache == null) {
            userCache = new UserCache(context);
        }
        return userCache;
    }

    public  String getPhone() {
        String phone = sp.getString("phone","");
        //Base64 解码
        String phoneDecryption = new String(Base64.decode(phone.getBytes(), Base64.DEFAULT));
        return phoneDecryption;
    }
    public  void putPhone(String phone) {
        //Base64 编码
        String phoneEncryption = Base64.encodeToString(phone.getBytes(),Base64.DEFAULT);
        editor.putString("phone", phoneEncryption);
        commit();
    }

    public  String getAndroid_channel_id() {
        return sp.getString("android_channel_id","");
    }
    public  void putAndroid_channel_id(String android_channel_id) {
        editor.putString("android_channel_id", android_channel_id);
        commit();
    }




    /**
     * Editor.commit writes synchronously on the calling thread, so frequent puts from the UI
     * thread each block on disk.
     */
    public  void commit() {
        editor.commit();
    }

    /**
     * Same Base64 scheme as the phone, under the "password" key, which loginout removes.
     */
    public  String getPassword() {
        String phone = sp.getString("password","");
        //Base64 解码
        String phoneDecryption = new String(Base64.decode(phone.getBytes(), Base64.DEFAULT));
        return phoneDecryption;
    }
    public  void putPassword(String password) {
        //Base64 编码
        String phoneEncryption = Base64.encodeToString(password.getBytes(),Base64.DEFAULT);
        editor.putString("password", phoneEncryption);
        commit();
    }

    public  int getRemainBuyNum() {
        // Returns 0 when nothing has been stored yet.
        int remainBuyNum =sp.getInt("remainBuyNum",0);
        return remainBuyNum;
    }
    public  void putRemainBuyNum(int remainBuyNum) {
        if(editor!=null)
        editor.putInt("remainBuyNum", remainBuyNum);
        commit();
    }

    public  String getNickname() {
        String nickname =sp.getString("nickname","");
        return nickname;
    }
    public  void putNickname(String nickname) {
        editor.putString("nickname",nickname);
        commit();
    }

    public  String getRoleName() {
        String roleName =sp.getString("roleName","");
        return roleName;
    }

    public  void putRoleName(String roleName) {
        editor.putString("roleName",roleName);
        commit();
    }

    public  String getRoleId() {
        String roleId =sp.getString("roleId","");
        return roleId;
    }

    public  void putRoleId(String roleId) {
        editor.putString("roleId",roleId);
        commit();
    }

    public  String getBabyAge() {
        String babyAge =sp.getString("babyAge","");
        return babyAge;
    }
    public  void putBabyAge(String babyAge) {
        editor.putString("babyAge", babyAge);
        commit();
    }

    public  boolean getHasNewVeision() {
        // Defaults to false until putHasNewVeision is called.
        boolean hasNewVersion = sp.getBoolean("hasNewVersion", false);
        return hasNewVersion;
    }
    public  void putHasNewVeision(boolean hasNewVersion) {
        editor.putBoolean("hasNewVersion", hasNewVersion);
        commit();
    }
    public  boolean getHasUnreadNews() {
        boolean hasNewVersion = sp.getBoolean("hasUnreadNews", false);
        return hasNewVersion;
    }
    public  void putHasUnreadNews(boolean hasNewVersion) {
        editor.putBoolean("hasUnreadNews", hasNewVersion);
        commit();
    }




    /**
     * Name
     */

    public  List<String> getBabyAcqierementName() {
        List<String> babyAcqierement = new ArrayList<>();
        babyAcqierement.clear();
        // The stored size bounds the read, so entries at higher indexes are never returned.
        int size = sp.getInt("babyAcqierementNameSize",0);
        for (int i = 0; i < size; i++) {
            babyAcqierement.add(sp.getString("babyAcqierementName"+i,""));
        }
        return babyAcqierement;
    }
    public  void putBabyAcqierementName(List<String> babyAcqierementName) {
        // Size is written first, so it always matches the list passed in.
        editor.putInt("babyAcqierementNameSize",babyAcqierementName.size());
        // Example: after storing 3 names then a list of 2, keys 0 and 1 are rewritten, key 2 stays
        // in the file, and the size of 2 hides it.
        for (int i = 0; i < babyAcqierementName.size(); i++) {
            editor.remove("babyAcqierementName"+i);
            editor.putString("babyAcqierementName"+i, babyAcqierementName.get(i));
        }
        commit();
    }
    /**
     * Id
     */
    public  List<String> getBabyAcqierementId() {
        List<String> babyAcqierement = new ArrayList<>();
        babyAcqierement.clear();
        // Same size-plus-index layout as the name list, under separate "babyAcqierementId" keys.
        int size = sp.getInt("babyAcqierementIdSize",0);
        for (int i = 0; i < size; i++) {
            babyAcqierement.add(sp.getString("babyAcqierementId"+i,""));
        }
        return babyAcqierement;
    }
    public  void putBabyAcqierementId(List<String> babyAcqierementId) {
        editor.putInt("babyAcqierementIdSize",babyAcqierementId.size());
        for (int i = 0; i < babyAcqierementId.size(); i++) {
            editor.remove("babyAcqierementId"+i);
            editor.putString("babyAcqierementId"+i, babyAcqierementId.get(i));
        }
        commit();
    }



    /**
     * With nothing stored, returns a new model named "厦门" with empty latitude and longitude.
     */
    public LocationModel getCity() {
        LocationModel model;
        model = new LocationModel();
        // readObject gives null when the key is absent, empty, or cannot be deserialized, so each
        // of those cases gets the default.
        if(readObject("location")==null) {
            model.setCityName("厦门");
            model.setLat("");
            model.setLon("");
        }else{
            // The stored object must be a LocationModel, or this cast throws ClassCastException.
            model = (LocationModel) readObject("location");
        }

        return model;
    }
    public  void putCity(LocationModel lModel) {
        saveObject("location",lModel);
    }


    /**
     * Same defaulting as getCity, but reads the independent "qsylocation" key.
     */
    public LocationModel getQsyCity() {
        LocationModel model;
        model = new LocationModel();
        if(readObject("qsylocation")==null) {
            model.setCityName("厦门");
            model.setLat("");
            model.setLon("");
        }else{
            model = (LocationModel) readObject("qsylocation");
        }

        return model;
    }
    public  void putQsyCity(LocationModel lModel) {
        saveObject("qsylocation",lModel);
    }


    //性别
    public  String getGender() {
        // "-1" is returned when no gender has been stored.
        String gender =sp.getString("gender","-1");
        return gender;
    }
    public  void putGender(String gender) {
        editor.putString("gender",gender);
        commit();
    }

    public void putAppId(String appId){
        // Unlike most setters, this skips the write when no editor exists.
        if(editor!=null) editor.putString("appId",appId).commit();
    }

    public String getAppId(){
        return sp.getString("appId","");
    }

    public  void putToken(String token){
        if(editor!=null)editor.putString("token",token).commit();
    }

    public String getToken(){
        return sp.getString("token","");
    }

    /**
     * Logged in means a non-empty token is stored; loginout clears it, making this false.
     */
    public boolean isLogin(){
        return !StringUtils.isEmpty(getToken());
    }

    public  void putAddress(String address){
        editor.putString("address",address).commit();
    }

    public String getAddress(){
        return sp.getString("address","");
    }

    public  void putCoupon(String couponId){
        editor.putString("couponId",couponId).commit();
    }

    public String getCoupon(){
        return sp.getString("couponId","");
    }


    public  void putUserNo(String userno){
        editor.putString("userno",userno).commit();
    }

    public String getUserNo(){
        return sp.getString("userno","");
    }

    public  void putNowver(String nowver){
        editor.putString("nowver",nowver).commit();
    }

    public String getNowver(){
        return sp.getString("nowver","");
    }

    /**
     * Plain-string "city" key, separate from the serialized "location" object used by getCity.
     */
    public  void putLocationCity(String city){
        editor.putString("city",city).commit();
    }

    public String getLocationCity(){
        return sp.getString("city","");
    }


    public void putUserId(String userId){
        editor.putString("userId",userId).commit();
    }
    public String getUserId(){
        return sp.getString("userId","");
    }
    /**
     * Stored under "isFirstLogin", a different key from the boolean "isFirst" used by
     * setIsFirstLogin and getIsFirstLogin.
     */
    public void putFirstLogin(String isFirstLogin){
        editor.putString("isFirstLogin",isFirstLogin).commit();
    }
    public String getFirstLogin(){
        return sp.getString("isFirstLogin","");
    }

    public void putBaseId(String baseId){
        editor.putString("baseId",baseId).commit();
    }
    public String getBaseId(){
        return sp.getString("baseId","");
    }
    public void putSelectCityId(String selectCityId){
        editor.putString("selectCityId",selectCityId).commit();
    }
    public String getSelectCityId(){
        return sp.getString("selectCityId","");
    }
    public void putSelectCity(String selectCity){
        editor.putString("selectCity",selectCity).commit();
    }
    public String getSelectCity(){
        return sp.getString("selectCity","");
    }
    public void putRemainBonus(String remainBonus){
        editor.putString("remainBonus",remainBonus).commit();
    }
    public String getRemainBonus(){
        return sp.getString("remainBonus","");
    }
    public void putTotalJiabi(String totalJiabi){
        editor.putString("totalJiabi",totalJiabi).commit();
    }
    public String getTotalJiabi(){
        return sp.getString("totalJiabi","");
    }
    public void putTotalIntegral(String totalIntegral){
        editor.putString("totalIntegral",totalIntegral).commit();
    }
    public String getTotalIntegral(){
        return sp.getString("totalIntegral","");
    }
    public void putApplyStatus(String applyStatus){
        editor.putString("applyStatus",applyStatus).commit();
    }
    public String getApplyStatus(){
        return sp.getString("applyStatus","");
    }
    public void putBusinessShop(String businessShop){
        editor.putString("businessShop",businessShop).commit();
    }
    public String getBusinessShop(){
        return sp.getString("businessShop","");
    }
    public void putUserName(String userName){
        editor.putString("userName",userName).commit();
    }
    public String getUserName(){
        return sp.getString("userName","");
    }
    public void putUserPhone(String userPhone){
        editor.putString("userPhone",userPhone).commit();
    }
    public String getUserPhone(){
        return sp.getString("userPhone","");
    }
    public void putHeadUrl(String headUrl){
        editor.putString("headUrl",headUrl).commit();
    }
    public String getHeadUrl(){
        return sp.getString("headUrl","");
    }
    public void putIntroUrl(String introUrl){
        editor.putString("introUrl",introUrl).commit();
    }
    public String getIntroUrl(){
        return sp.getString("introUrl","");
    }
    public void putCode(String code){
        editor.putString("code",code).commit();
    }
    public String getCode(){
        return sp.getString("code","");
    }
    /**
     * Stored as an int and defaulting to 0, unlike the string-valued totalJiabi.
     */
    public void putJiabi(int jiabi){
        editor.putInt("jiabi",jiabi).commit();
    }
    public int getJiabi(){
        return sp.getInt("jiabi",0);
    }
    /**
     * 用户退出并清除登录相关信息
     *
     */
    public  void loginout() {
        editor.remove("token");
        editor.remove("WX_openId");
        editor.remove("user_id");
        editor.remove("userId");
        editor.remove("password");
        editor.remove("is_remember_password");
        editor.remove("isLookForWifi");
        editor.remove("isWxLogin");
        commit();
    }

    /**
     * Serializes the object with Java serialization and stores the bytes as hex text under the
     * key; readObject reverses this.
     */
    public void saveObject(String key, Object obj){
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bos);
            // A non-serializable object throws NotSerializableException, an IOException, so
            // nothing is stored and only a log line is written.
            os.writeObject(obj);
            String bytesToHexString = bytesToHexString(bos.toByteArray());
            editor.putString(key, bytesToHexString);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("","保存obj失败");
        }
    }

    /**
     * Turns each byte into two upper-case hex digits; null gives null and an empty array gives an
     * empty string.
     */
    public static String bytesToHexString(byte[] bArray) {
        if(bArray == null){
            return null;
        }
        if(bArray.length == 0){
            return "";
        }
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF makes the byte unsigned, so byte -1 becomes "ff" instead of a
            // sign-extended int.
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            // Pads single digits, so byte 10 gives "a", is padded, and becomes "0A", keeping two
            // characters per byte.
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Returns null when the key is missing, its value is empty, or deserialization throws one of
     * the caught exceptions.
     */
    public Object readObject(String key){
        Object o = null;
        try{
            if(sp.contains(key)){
                String string = sp.getString(key,"");
                if(!TextUtils.isEmpty(string)){
                    // Decodes the hex text written by saveObject back into the serialized bytes.
                    byte[] stringToBytes = StringToBytes(string);
                    ByteArrayInputStream bis = new ByteArrayInputStream(stringToBytes);
                    ObjectInputStream is = new ObjectInputStream(bis);
                    // The caller must cast the result to the type that was saved.
                    o = is.readObject();
                }
            }
        }catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return o;
    }
    /**
     * Parses upper- or lower-case hex into bytes, two digits per byte; odd length or a non-hex
     * digit gives null.
     */
    public static byte[] StringToBytes(String data) {
        // Upper-casing and trimming let lower-case input and surrounding whitespace through.
        String hexString=data.toUpperCase().trim();
        if (hexString.length()%2!=0) {
            return null;
        }
        byte[] retData=new byte[hexString.length()/2];
        // Each iteration consumes two characters, because i is also incremented inside the body.
        for(int i=0;i<hexString.length();i++)
        {
            char hex_char1 = hexString.charAt(i);
            int int_ch1;
            if(hex_char1 >= '0' && hex_char1 <='9')
                int_ch1 = (hex_char1-48)*16;
            else if(hex_char1 >= 'A' && hex_char1 <='F')
                int_ch1 = (hex_char1-55)*16;
            else
                return null;
            i++;
            char hex_char2 = hexString.charAt(i);
            int int_ch2;
            if(hex_char2 >= '0' && hex_char2 <='9')
                int_ch2 = (hex_char2-48);
            else if(hex_char2 >= 'A' && hex_char2 <='F')
                int_ch2 = hex_char2-55;
            else
                return null;
            // Example: "0A" gives 0*16 for '0' plus 10 for 'A', so 10.
            int int_ch=int_ch1+int_ch2;
            // i now points at the second digit, an odd index, so i/2 is the byte index: i=1 fills
            // slot 0, i=3 fills slot 1.
            retData[i/2]=(byte) int_ch;
        }
        return retData;
    }
    /**
     * Boolean "isFirst" flag, separate from the string "isFirstLogin" key.
     */
    public void setIsFirstLogin(boolean isFirst){
        editor.putBoolean("isFirst",isFirst).commit();
    }
    public boolean getIsFirstLogin(){
        // Returns true until setIsFirstLogin stores a value.
        return sp.getBoolean("isFirst",true);
    }

}
