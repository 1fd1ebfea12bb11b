package com.garlalin.jdbc.io;

import java.io.Serializable;

/**
 * @Description provide class information.
 *
 */
public class ClassInfo extends TableInfo implements Serializable {


}
