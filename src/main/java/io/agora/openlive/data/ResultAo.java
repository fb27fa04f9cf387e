/*
 * Holds a single boolean result flag, nothing else.
 */
package io.agora.openlive.data;

public class ResultAo {
    public boolean result;
}
