package br.com.talverex.mercearia;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
