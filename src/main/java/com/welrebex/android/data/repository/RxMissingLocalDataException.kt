/*
 * An exception whose message is the runtime class name of the given RxDataRepository.
 */
package com.welrebex.android.data.repository

class RxMissingLocalDataException(repository: RxDataRepository<*>) : Exception(repository.javaClass.name)
