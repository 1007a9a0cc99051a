package com.zerog.ia.customcode.win32.registry;

/**
 * Access to the Windows registry. InstallSharedDLL keeps a field of this type for its reference
 * counts, which it does not implement, so no member is needed yet.
 */
public class SimpleRegistryManagerPlus
{
}
