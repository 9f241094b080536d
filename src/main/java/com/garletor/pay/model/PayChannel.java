/*
 * The pay channels offered for a pay, one name each (the pay type window shows one button per
 * channel).
 */
package com.garletor.pay.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PayChannel implements Serializable {
    public List<String> channels = new ArrayList<String>();
}
