package com.lorlator.appl.transcript.fetch;

/**
* A marker
*/
class Marker {



}
