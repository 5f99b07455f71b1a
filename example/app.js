var print = function (line) { java.lang.System.out.println(line); };
var ann = new LQSessionProxy({userId: "u1", accessToken: "t1", username: "ann", anonymous: false});
var guest = new LQSessionProxy({userId: "u2", accessToken: "t2", username: "guest", anonymous: true});
[ann, guest].forEach(function (session) {
	print(session.getUsername() + ": userId " + session.getUserId() + ", accessToken " + session.getAccessToken() + ", anonymous " + session.isAnonymous());
});
ann.postRequest("location/update", {latitude: 45.5, longitude: -122.6}, print);
ann.getRequest("account/profile", {fields: "name"}, print);
guest.apiRequest("DELETE", "place/delete/p1", {}, print);
