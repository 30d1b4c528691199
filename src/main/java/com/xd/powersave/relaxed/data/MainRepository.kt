/*
 * Holds the AppModule given at construction and declares no methods of its own.
 */
package com.xd.powersave.relaxed.data

import com.xd.powersave.relaxed.data.source.AppModule

class MainRepository(private val appModule: AppModule)
