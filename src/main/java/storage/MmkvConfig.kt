package storage

/** Settings of an MMKV-backed data store. */
class MmkvConfig
