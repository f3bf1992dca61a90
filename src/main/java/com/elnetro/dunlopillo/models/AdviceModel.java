package com.elnetro.dunlopillo.models;

/**
 * Answers of the advice form. Every field is a string and null after the no-arg constructor.
 * The prefixes are not uniform (Per1CM but Pers2CM, Pers1KG and Pers2KG): callers use exactly
 * these names. The CM fields hold the height already converted to metres.
 */
public class AdviceModel {

    private String age;
    /**
     * "0" for one person, "1" for two.
     */
    private String double_mattress;
    private String type_mattres;
    private String type_bed_base;
    private String per1Habit;
    private String per2Habit;
    private String pers1KG;
    private String pers2KG;
    private String per1CM;
    private String pers2CM;
    private String userName;
    private String userSurname;
    private String userPhone;
    private String userEmail;
    private String pers1ChoseProdID;
    private String pers2ChoseProdID;

    public AdviceModel() {
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDouble_mattress() {
        return double_mattress;
    }

    public void setDouble_mattress(String double_mattress) {
        this.double_mattress = double_mattress;
    }

    public String getType_mattres() {
        return type_mattres;
    }

    public void setType_mattres(String type_mattres) {
        this.type_mattres = type_mattres;
    }

    public String getType_bed_base() {
        return type_bed_base;
    }

    public void setType_bed_base(String type_bed_base) {
        this.type_bed_base = type_bed_base;
    }

    public String getPer1Habit() {
        return per1Habit;
    }

    public void setPer1Habit(String per1Habit) {
        this.per1Habit = per1Habit;
    }

    public String getPer2Habit() {
        return per2Habit;
    }

    public void setPer2Habit(String per2Habit) {
        this.per2Habit = per2Habit;
    }

    public String getPers1KG() {
        return pers1KG;
    }

    public void setPers1KG(String pers1KG) {
        this.pers1KG = pers1KG;
    }

    public String getPers2KG() {
        return pers2KG;
    }

    public void setPers2KG(String pers2KG) {
        this.pers2KG = pers2KG;
    }

    public String getPer1CM() {
        return per1CM;
    }

    public void setPer1CM(String per1CM) {
        this.per1CM = per1CM;
    }

    public String getPers2CM() {
        return pers2CM;
    }

    public void setPers2CM(String pers2CM) {
        this.pers2CM = pers2CM;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserSurname() {
        return userSurname;
    }

    public void setUserSurname(String userSurname) {
        this.userSurname = userSurname;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getPers1ChoseProdID() {
        return pers1ChoseProdID;
    }

    public void setPers1ChoseProdID(String pers1ChoseProdID) {
        this.pers1ChoseProdID = pers1ChoseProdID;
    }

    public String getPers2ChoseProdID() {
        return pers2ChoseProdID;
    }

    public void setPers2ChoseProdID(String pers2ChoseProdID) {
        this.pers2ChoseProdID = pers2ChoseProdID;
    }
}
