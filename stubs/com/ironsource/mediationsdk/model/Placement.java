/*
 * Stand-in for the IronSource SDK's placement (see IronSource).
 */
package com.ironsource.mediationsdk.model;

public class Placement {
}
