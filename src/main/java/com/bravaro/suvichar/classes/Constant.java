package com.bravaro.suvichar.classes;

public class Constant {
    // Which target the colour picker's choice goes to.
    public static final String textColorSelectDef = "textColor";
    public static final String bgColorSelectDef = "bgColor";
}
