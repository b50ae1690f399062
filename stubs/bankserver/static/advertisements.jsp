<html><head><title>Offers for you</title></head><body><h1>Offers for you</h1><p>Page of the bank server stand-in.</p></body></html>
