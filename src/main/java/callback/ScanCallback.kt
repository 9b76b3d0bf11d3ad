package callback

/** Handed to VideoRepository.scanVideoUri by callers that wait for a one-uri scan. */
interface ScanCallback
