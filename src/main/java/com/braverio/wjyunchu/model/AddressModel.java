package com.braverio.wjyunchu.model;

import java.io.Serializable;

/** A delivery address as the address screens keep it; the add/edit form only declares one. */
public class AddressModel implements Serializable {
}
