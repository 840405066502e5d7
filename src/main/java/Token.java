// empty type used only as a parameter of a PendingStateTask constructor
class Token {
}
