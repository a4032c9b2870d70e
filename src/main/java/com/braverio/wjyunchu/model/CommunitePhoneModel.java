package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A number in the community phone book; f_name is the name of its group. */
public class CommunitePhoneModel implements Serializable {

    public String name;
    public String phone;
    public String f_name;
}
