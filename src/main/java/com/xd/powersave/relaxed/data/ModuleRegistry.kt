/*
 * Declares ModuleRegistry, a class with no members, state or behavior.
 */
package com.xd.powersave.relaxed.data

class ModuleRegistry
