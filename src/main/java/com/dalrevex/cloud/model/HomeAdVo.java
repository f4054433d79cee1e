/*
 * Serializable type with no fields or methods of its own.
 */
package com.dalrevex.cloud.model;

import java.io.Serializable;

public class HomeAdVo implements Serializable {
}
