// Stand-in for AppMetrica's internals (an analytics service): the network types that ll names.
package com.yandex.metrica.impl;

public class av {
    public enum a {WIFI, CELL, OFFLINE, UNDEFINED}
}
