<html><head><title>Offers</title></head><body><h1>Offers</h1><p>Page of the bank server stand-in.</p></body></html>
